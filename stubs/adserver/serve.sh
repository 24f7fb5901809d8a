#!/usr/bin/env bash
# Stand-in for the ad-config server (an ad service, not rebuilt): serves config.json and the
# plain ad images of this folder on 127.0.0.1:8080, the app's default ads_config_url.
cd "$(dirname "$0")" && exec python3 -m http.server 8080 --bind 127.0.0.1
