/*
 * Link handler for the consent screen: any tapped URL span starts PrivacyPolicyActivity from the
 * stored host activity, whatever the link's address.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.app.Activity;
import android.content.Intent;

class PrivacyPolicyLinkMovement extends PermissionConsentActivity.UrlClickMovementMethod {
    private final Activity host;

    PrivacyPolicyLinkMovement(PermissionConsentActivity permissionConsentActivity, Activity activity) {
        // The qualified super call supplies the enclosing instance that the inner
        // UrlClickMovementMethod class needs.
        permissionConsentActivity.super();
        host = activity;
    }

    @Override
    public void onUrlClicked(String url) {

        try {
            Intent i = new Intent(host, PrivacyPolicyActivity.class);
            host.startActivity(i);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
