package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Bus;

/**
 * The older main screen's host. It owns the one event bus that the older screens post their
 * events to and subscribe on; getBus, getEventBus, getMainBus and getInstance all hand out that
 * same bus, so an event posted through one name reaches subscribers registered through another.
 */
public class MainActivity extends AppCompatActivity {
    private static final Bus BUS = new Bus();

    public static Bus getBus() {
        return BUS;
    }

    public static Bus getEventBus() {
        return BUS;
    }

    public static Bus getMainBus() {
        return BUS;
    }

    public static Bus getInstance() {
        return BUS;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }
}
