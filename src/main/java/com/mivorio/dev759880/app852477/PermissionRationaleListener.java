/*
 * Handles clicks on the storage-permission rationale dialog in Gallery176620. Only the positive
 * button acts: it asks again for WRITE_EXTERNAL_STORAGE with the activity's pending request code,
 * so the answer reaches that activity's onRequestPermissionsResult.
 */
package com.mivorio.dev759880.app852477;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
			final Gallery176620 activity;
    
 PermissionRationaleListener(Gallery176620 activity) {
				this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
            		switch (which) {
            		// The cancel button does nothing.
            		case DialogInterface.BUTTON_POSITIVE:
            			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, activity.pendingRequestCode);
            			break;
            		}
        }
    }
