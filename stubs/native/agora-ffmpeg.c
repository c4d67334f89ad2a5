/* Stand-in for the agora SDK's agora-ffmpeg library: empty; the engine's calls are in agora-rtc-sdk.c. */
