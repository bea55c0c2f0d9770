/*
 * Subclasses the push SDK's PushService and adds nothing, so all behavior comes from the base
 * class.
 */
package com.example.administrator.tsposappdtlm;

import com.igexin.sdk.PushService;

public class GeTuiPushService  extends PushService {
}
