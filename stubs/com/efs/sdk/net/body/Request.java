// Stand-in for the efs network SDK's request handle (not served): BodyHolder only keeps it.
package com.efs.sdk.net.body;

public class Request {
}
