/*
 * Receives push-notification broadcasts and logs their categories and each extra's key, value and
 * class. When the extras contain a campaign entry, it records a PushNotificationContent for that
 * campaign on the application object. The other three values in that record are fixed strings.
 */
package com.belverex.europcar.manager.ad4s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belverex.europcar.EuropcarApplication;

import java.util.Iterator;
import java.util.Set;

public class NotificationReceiverHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("NotificationReceiverHandler::onReceive");
        Bundle extras = intent.getExtras();
        // Broadcasts without extras are ignored entirely, including their categories.
        if (extras == null)
            return;

        // Categories are only logged; they do not affect what is stored.
        Set<String> categories = intent.getCategories();


        if (categories != null) {
            for (String categorie:categories){
                System.out.println("NotificationReceiverHandler::onReceive categorie " + categorie);
            }
        }

        if (extras != null)
        {
            final Set<String> keys = extras.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext())
            {
                final String key = it.next();
                final Object value = extras.get(key);
                // Logs each extra as key, value and value class name, or null for a null value.
                System.out.println("NotificationReceiverHandler::onReceive bundle:" + String.format("%s %s (%s)", key, value, value == null ? null : value.getClass().getName()));

            }
        }
        // Only a broadcast carrying a campaign key changes application state.
        if (extras.containsKey("campaign")){
            // The application context is cast directly, so it must be a EuropcarApplication
            // instance or the cast throws.
            EuropcarApplication europcarApp = (EuropcarApplication)(context).getApplicationContext();
            if(europcarApp != null){
                System.out.println("NotificationReceiverHandler::onReceive europcarapp is ok adding push value");

                String campaignIn =extras.getString("campaign");
                // The campaign value comes from the extras; source, type and format are always the
                // same literal strings.
                europcarApp.setPushNotificationContent(new PushNotificationContent(campaignIn, "Accengage", "campaign-push", "push-horsApp"));
            }else {
                System.out.println("NotificationReceiverHandler::onReceive europcarapp is null");

            }
        }
    }
}
