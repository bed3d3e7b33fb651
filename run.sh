#!/usr/bin/env bash
# Start command: builds the client and opens it windowed in MicroEmulator (under Xvfb when there
# is no display).
set -euo pipefail
cd "$(dirname "$0")"
command -v mvn >/dev/null 2>&1 || { apt-get update && apt-get install -y maven; }
mvn -B -q -ntp package -DskipTests
if [ -z "${DISPLAY:-}" ]; then
  command -v Xvfb >/dev/null 2>&1 || { apt-get update && apt-get install -y xvfb; }
  export DISPLAY=:99
  Xvfb :99 -screen 0 1024x768x24 >/dev/null 2>&1 &
  sleep 1
fi
# The stand-in servers (stubs/), on this machine; the client reaches them through settings.
python3 stubs/game_server.py --port 18081 &
python3 stubs/login_server.py --port 18080 --game-host 127.0.0.1:18081 &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -Dlogin.server=127.0.0.1:18080 -Dlogin.gateway=127.0.0.1:18080 \
  -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main \
  --resizableDevice 640 360 "$@" GameMIDlet
