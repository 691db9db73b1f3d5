/*
 * A single static flag shared by the country and offer chain; it stays false until something sets
 * it.
 */
package com.zenberen;

/**
 * Whether the country and offer fetch chain is alive. It runs from the first country reply until
 * the network drops; a reconnect restarts it only when it is not running.
 */
final class WorkerState
{
	static boolean isRunning;
}
