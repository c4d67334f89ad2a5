// Stand-in for the Zhima credit certification SDK's result listener (see ZMCertificationCompat).
package com.brirovio.compatlibrary.ZMCertification;

public interface ZMCertificationListenerCompat {
}
