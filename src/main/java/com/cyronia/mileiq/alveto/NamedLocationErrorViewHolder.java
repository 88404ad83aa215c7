/*
 * Row view holder for a failed location lookup: it shows an offline toast as soon as it is
 * created, and its retry view posts a RetryLocationEvent on the shared event bus.
 */
package com.cyronia.mileiq.alveto;

import android.view.View;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyronia.mileiq.R;

import app.analytics2.UserManager;

import recycler.BaseViewHolder;
import recycler.ItemClickListener;

import events.RetryLocationEvent;

public class NamedLocationErrorViewHolder extends BaseViewHolder {

    @BindString(R.string.offline_location_msg)
    String offlineMsg;

    public NamedLocationErrorViewHolder(View itemView, ItemClickListener itemClickHandler) {
        super(itemView, itemClickHandler);
        ButterKnife.bind(this, itemView);
        // Binding has to come first because it fills offlineMsg, and the toast fires on every
        // construction of this holder.
        Toast.makeText(itemView.getContext(), offlineMsg, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.retry_location_view)
    public void onLocationRetryClick(){
        UserManager.getEventBus().post(new RetryLocationEvent());
    }

}
