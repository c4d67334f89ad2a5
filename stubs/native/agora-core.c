/* Stand-in for the agora SDK's agora-core library: empty; the engine's calls are in agora-rtc-sdk.c. */
