#!/bin/bash
# Builds everything and runs the tests: starts the map database and, without a display, Xvfb.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/db/start-db.sh
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:97
  if ! xdpyinfo -display "$DISPLAY" >/dev/null 2>&1; then
    Xvfb "$DISPLAY" -screen 0 1280x1024x24 >/dev/null 2>&1 &
    sleep 2
  fi
fi
mvn -B test
