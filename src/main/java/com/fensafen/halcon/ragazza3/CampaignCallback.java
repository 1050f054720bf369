/*
 * Receives the outcome of a campaign code: points granted, or a failure message resource id.
 */
package com.fensafen.halcon.ragazza3;

public interface CampaignCallback {

    void onCampaignRegistered(int point);

    void onCampaignFailed(int messageResourceId);
}
