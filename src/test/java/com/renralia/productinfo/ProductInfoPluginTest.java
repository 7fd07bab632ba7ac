/*
 * Runs getItemPrice against PlayBillingStandIn, bound as the Play billing service. The plugin
 * starts VFProductInfoActivity as an intent service, which the test builds and handles by hand.
 * The price of gem_pack_100 must then reach ShopObject.OnPrice as a JSON map, and the service
 * connection must be unbound once.
 */
package com.renralia.productinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;
import com.renralia.Unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoPluginTest {

    @Test
    public void priceFromPlayBillingReachesUnityAndTheServiceUnbinds() {
        Application app = RuntimeEnvironment.getApplication();
        PlayBillingStandIn billing = new PlayBillingStandIn(app);
        billing.addProduct("gem_pack_100", "$0.99");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        // Makes bindService call onServiceConnected straight away rather than through the looper.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        // As on a device, unbinding does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        ProductInfoPlugin.getItemPrice(Unity.launch(), "{\"product_number\":\"gem_pack_100\","
                + "\"return_object_name\":\"ShopObject\",\"return_method_name\":\"OnPrice\"}");
        // Robolectric records the started service without running it, so its intent is taken here
        // and handled directly.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(VFProductInfoActivity.class, started).create().handleIntent();

        assertEquals("ShopObject.OnPrice: {\"gem_pack_100\":\"$0.99\"}", Unity.lastMessage());
        // Exactly one unbound connection shows that the plugin released the billing binding after
        // answering.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
