/*
 * Listens for Wearable messages and, only for the spending path, turns the UTF-8 payload into a
 * double and inserts it through the DAO with the current time as its date; the DAO is injected in
 * onCreate, before any message reaches the service.
 */
package net.velnetor.wearable;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.inject.Inject;

import java.nio.charset.StandardCharsets;

import net.velnetor.content.dao.RxSpendingDAO;
import net.velnetor.content.model.Spending;

import roboguice.RoboGuice;

/**
 * Stores the amount that the watch sends under SendInputTask.SPENDING_PATH as a spending dated now.
 */
public class SpendingListenerService extends WearableListenerService {

    @Inject
    private RxSpendingDAO rxSpendingDAO;

    @Override
    public void onCreate() {
        super.onCreate();
        RoboGuice.getInjector(getApplication()).injectMembersWithoutViews(this);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (SendInputTask.SPENDING_PATH.equals(messageEvent.getPath())) {
            // A payload that is not a decimal string throws NumberFormatException.
            double amount = Double.parseDouble(new String(messageEvent.getData(), StandardCharsets.UTF_8));
            rxSpendingDAO.insertSpending(new Spending(amount, System.currentTimeMillis()));
        }
    }
}
