/*
 * Receives start and end events for incoming and outgoing calls, with the phone number.
 */
package com.callator.mobile.common;

public interface CallStateListener {
   void onIncomingCallStarted(String number);
   void onIncomingCallFinished(String number);

   void onOutgoingCallStarted(String number);
   void onOutgoingCallFinished(String number);
}
