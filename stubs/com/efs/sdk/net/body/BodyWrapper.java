// Stand-in for the efs network SDK's body stream wrapper (not served): BodyHolder only keeps it.
package com.efs.sdk.net.body;

public class BodyWrapper {
}
