#!/bin/bash
# Starts the XMPP server of the push tests (see prosody.cfg.lua) unless it already listens on 5222.
set -eu
cd "$(dirname "$0")"
export PROSODY_STATE=${PROSODY_STATE:-/tmp/prosody-smarteducation}
mkdir -p "$PROSODY_STATE"
if ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  prosody --config "$PWD/prosody.cfg.lua" -D
  for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
  echo "prosody did not start: see $PROSODY_STATE/prosody.log" >&2; exit 1
fi
