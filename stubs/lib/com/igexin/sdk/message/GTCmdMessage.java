// Stand-in for com.igexin.sdk.message.GTCmdMessage (GeTui push SDK, not served by any registry). The
// project only names it as the parameter type of GTIntentService.onReceiveCommandResult; the stand-in
// sends no commands.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
