/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump, not served). Plain: there is
 * no consent server; the status is NOT_REQUIRED unless setConsentStatus says otherwise, and a shown
 * form is dismissed at once, leaving the consent OBTAINED.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
  private static final StandInConsentInformation INFORMATION = new StandInConsentInformation();

  private UserMessagingPlatform() {
  }

  public interface OnConsentFormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentForm form);
  }

  public interface OnConsentFormLoadFailureListener {
    void onConsentFormLoadFailure(FormError error);
  }

  public static ConsentInformation getConsentInformation(Context context) {
    return INFORMATION;
  }

  /** Sets the status that the next consent updates report (a ConsentInformation.ConsentStatus). */
  public static void setConsentStatus(int status) {
    INFORMATION.status = status;
  }

  public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
      OnConsentFormLoadFailureListener onFailure) {
    if (INFORMATION.isConsentFormAvailable()) {
      onSuccess.onConsentFormLoadSuccess((activity, listener) -> {
        INFORMATION.status = ConsentInformation.ConsentStatus.OBTAINED;
        listener.onConsentFormDismissed(null);
      });
    } else {
      onFailure.onConsentFormLoadFailure(new FormError(3, "No available form can be built."));
    }
  }

  private static final class StandInConsentInformation implements ConsentInformation {
    int status = ConsentStatus.NOT_REQUIRED;

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
        OnConsentInfoUpdateSuccessListener onSuccess,
        OnConsentInfoUpdateFailureListener onFailure) {
      // Reports success at once on the calling thread without contacting a server, where the SDK
      // updates the status asynchronously.
      onSuccess.onConsentInfoUpdateSuccess();
    }

    @Override
    public int getConsentStatus() {
      return status;
    }

    @Override
    public boolean isConsentFormAvailable() {
      return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
    }

    @Override
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
      return status == ConsentStatus.NOT_REQUIRED
          ? PrivacyOptionsRequirementStatus.NOT_REQUIRED
          : PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public boolean canRequestAds() {
      return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    @Override
    public void reset() {
      // Back to NOT_REQUIRED, where the SDK's reset leaves the status UNKNOWN until the next
      // update.
      status = ConsentStatus.NOT_REQUIRED;
    }
  }
}
