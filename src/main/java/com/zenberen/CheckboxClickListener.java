package com.zenberen;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import unnamed.AdUtils;

final class CheckboxClickListener implements View.OnClickListener {

    private InAppService service;

    CheckboxClickListener(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a String. Only the "Checkbox" tag is handled.
        if (((String) view.getTag()).equals("Checkbox")) {
            // The image is chosen from the state before the flip. An unchecked box gets the "on"
            // image and then becomes checked.
            if (!service.stopDialog.checkBox.isChecked()) {
                service.stopDialog.checkBox.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(service,
                        "popup_stopdialog_checkbox_on", false, true)));
            } else {
                service.stopDialog.checkBox.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(service,
                        "popup_stopdialog_checkbox", false, true)));
            }
            service.stopDialog.checkBox.setChecked(!service.stopDialog.checkBox.isChecked());
        }
    }

}
