// Stand-in for Firebase's InstanceIdResult (not served by any registry): the result of asking
// for this app instance's token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
