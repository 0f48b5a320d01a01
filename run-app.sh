#!/usr/bin/env bash
# Starts the stand-in API (stubs/poetry_api.py) on a local port, opens MainActivity under
# Robolectric pointed at it, prints what the screen shows, then stops the stand-in.
set -eu
cd "$(dirname "$0")"
port=${PORT:-8765}
python3 stubs/poetry_api.py "$port" 2>/dev/null &
pid=$!
trap 'kill $pid' EXIT
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dpoetry.baseUrl="http://127.0.0.1:$port/"
