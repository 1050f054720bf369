/*
 * A Runnable that, when run, calls loadAndOpenAds on the CompanyLogoActivity given at
 * construction.
 */
package com.fensafen.halcon.ragazza3;

class CompanyLogoRunner implements Runnable{

    final CompanyLogoActivity activity;

    CompanyLogoRunner(CompanyLogoActivity activity) {

        this.activity = activity;

    }

    @Override
    public void run() {

        activity.loadAndOpenAds();
    }

}
