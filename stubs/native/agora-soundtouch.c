/* Stand-in for the agora SDK's agora-soundtouch library: empty; the engine's calls are in agora-rtc-sdk.c. */
