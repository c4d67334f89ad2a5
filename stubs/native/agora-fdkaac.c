/* Stand-in for the agora SDK's agora-fdkaac library: empty; the engine's calls are in agora-rtc-sdk.c. */
