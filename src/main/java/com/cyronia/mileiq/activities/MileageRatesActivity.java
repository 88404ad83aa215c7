/*
 * Shows a spinner, fetches the rates, then on the UI thread hides the spinner and passes the
 * result, or null on failure, to showRates, which chooses between a message and a table. Both
 * branches build a RatesHelper for the user's locale. The table branch also builds a RatesTable
 * from the rates and gives its rows and the metric flag to the list adapter.
 */
package com.cyronia.mileiq.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.Rates;

import java.util.Locale;

import app.analytics2.ApiClient2;
import app.analytics2.UserManager;
import app.purpose.RatesTable;
import app.rates.RatesHelper;
import app.ui.list.MileageRatesAdapter;
import bolts.Task;

/**
 * The mileage rates screen: fetches the latest rates for the user's rates name and shows them as
 * the table for the user's country; with no rates it shows the country's no-rates message.
 */
public class MileageRatesActivity extends AppCompatActivity {

    private View progress;
    private TextView messageText;
    private RecyclerView ratesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mileage_rates);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.account_rates);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progress = findViewById(R.id.init_rates_progress);
        messageText = findViewById(R.id.messageText);
        ratesList = findViewById(R.id.mileage_rates_recycler);
        loadRates();
    }

    private void loadRates() {
        progress.setVisibility(View.VISIBLE);
        // The continuation runs on the UI thread executor because it touches views; the fetch
        // itself is not awaited on this thread.
        ApiClient2.fetchRates(this).continueWith(task -> {
            progress.setVisibility(View.GONE);
            // A failed fetch is treated like an empty one. A cancelled task is not faulted but
            // still has a null result, so both cases reach the no-rates branch and no error is
            // shown.
            showRates(task.isFaulted() ? null : task.getResult());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showRates(Rates rates) {
        Locale locale = UserManager.getInstance().getLocale();
        RatesHelper helper = RatesHelper.create(this, locale);
        // Rates whose values are null count as none. The message then depends only on the user's
        // rates name, and the list is hidden, so no stale rows from an earlier adapter stay
        // visible.
        if (rates == null || rates.getValues() == null) {
            helper.setRateMessage(UserManager.getInstance().getRatesName(), messageText);
            ratesList.setVisibility(View.GONE);
            return;
        }
        // The same metric flag goes to the message text and to the adapter, so the heading and the
        // rows agree on the unit.
        helper.setRatesText(this, rates.getMetric(), messageText);
        RatesTable table = RatesTable.create(this, rates, locale);
        ratesList.setAdapter(new MileageRatesAdapter(this, table.getRows(), rates.getMetric()));
        ratesList.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, just as back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
