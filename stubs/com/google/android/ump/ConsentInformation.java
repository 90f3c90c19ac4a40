/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump, not served): the consent
 * state of this device. Plain: no consent form is needed unless a status is set (setConsentStatus).
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
  interface ConsentStatus {
    int UNKNOWN = 0;
    int NOT_REQUIRED = 1;
    int REQUIRED = 2;
    int OBTAINED = 3;
  }

  enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

  interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError error);
  }

  void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
      OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

  int getConsentStatus();

  boolean isConsentFormAvailable();

  PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

  boolean canRequestAds();

  void reset();
}
