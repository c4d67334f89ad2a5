/* Stand-in for the agora SDK's agora-mpg123 library: empty; the engine's calls are in agora-rtc-sdk.c. */
