/*
 * Opens the web view on the server's settings categories page for the given fragment, which
 * receives the result under requestCode.
 */
package com.cyronia.mileiq.activities;

import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.ServerConfig;

public class ManagePurposesActivity extends BaseActivity
{
    public static void launchManagePurposes(Fragment fragment, int requestCode)
    {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        // Placed after the #, the android flag belongs to the URL fragment, which browsers do not
        // send to the server.
        intent.putExtra("url", ServerConfig.getBaseUrl() + "/settings#categories?android=true");
        intent.putExtra("EXTRA_TITLE_RES_ID", R.string.title_activity_manage_purposes);
        intent.putExtra("EXTRA_SHOW_PROGRESS", true);
        intent.putExtra("EXTRA_ENABLE_JAVASCRIPT", true);
        intent.putExtra("EXTRA_HEADER_AUTH", true);

        fragment.startActivityForResult(intent, requestCode);
    }
}
