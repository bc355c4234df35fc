/*
 * Boot receiver: on BOOT_COMPLETED or QUICKBOOT_POWERON it calls NotificationUtils.startAfterBoot.
 * Any other action, a null action or a null intent is ignored.
 */
package com.sydavex.cast.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;

import unnamed.CollectionSorter;
import unnamed.NotificationUtils;

public final class XileStartupReceiver extends BroadcastReceiver {
   public static final LinkedHashSet bootActions;

   static {
      String[] actions = {"android.intent.action.BOOT_COMPLETED", "android.intent.action.QUICKBOOT_POWERON"};
      // Capacity is sized for the two actions.
      LinkedHashSet set = new LinkedHashSet(CollectionSorter.mapCapacity(2));
      for (int i = 0; i < 2; i++) {
         set.add(actions[i]);
      }
      bootActions = set;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // Throws on a null context before the intent is examined.
      context.getClass();
      if (intent != null) {
         String action = intent.getAction();
         if (action != null && bootActions.contains(action)) {
            int flag = DaemonService.defaultFlag;
            NotificationUtils.startAfterBoot(context);
         }
      }
   }
}
