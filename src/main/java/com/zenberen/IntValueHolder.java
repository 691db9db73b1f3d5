/*
 * Wraps one int, set at construction and readable or writable within the package.
 */
package com.zenberen;

public final class IntValueHolder
{
    int value;

    public IntValueHolder(int val)
    {
      this.value = val;
    }
  }
