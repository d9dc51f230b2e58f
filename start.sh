#!/usr/bin/env bash
# Starts the app here: builds it, starts the backend stand-in (stubs/server/StubServer.java) on a
# free local port with a data folder and the classroom's STOMP broker (stubs/server/StompBroker.java),
# and runs the Robolectric start driver (com.mireto.AppStart)
# against it. Pictures of the screens go to target/screens/.
#   bash start.sh [script] [data-dir]     script steps: see AppStart; samples in stubs/server/scripts/
set -euo pipefail
SCRIPT=${1:+$(realpath "$1")}
DATA=${2:+$(realpath "$2")}
cd "$(dirname "$0")"
DATA=${DATA:-stubs/server/data}

mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt

LOG=target/stub-server.log
java -Dfile.encoding=UTF-8 stubs/server/StubServer.java 0 "$DATA" > >(sed -u 's/^/  [stand-in] /' | tee "$LOG") 2>&1 &
SERVER=$!
BLOG=target/stomp-broker.log
java -Dfile.encoding=UTF-8 -cp "$(cat target/start-classpath.txt)" stubs/server/StompBroker.java 0 > >(sed -u 's/^/  [broker] /' | tee "$BLOG") 2>&1 &
BROKER=$!
trap 'kill $SERVER $BROKER 2>/dev/null || true' EXIT
PORT=
for _ in $(seq 1 150); do
  PORT=$(grep -o '127\.0\.0\.1:[0-9]*' "$LOG" 2>/dev/null | head -1 | cut -d: -f2 || true)
  if [ -n "$PORT" ] && (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then break; fi
  kill -0 $SERVER 2>/dev/null || { echo "the stand-in server did not start" >&2; exit 1; }
  PORT=; sleep 0.2
done
[ -n "$PORT" ] || { echo "the stand-in server did not answer" >&2; exit 1; }

SPORT=
for _ in $(seq 1 150); do
  SPORT=$(grep -o '127\.0\.0\.1:[0-9]*' "$BLOG" 2>/dev/null | head -1 | cut -d: -f2 || true)
  [ -n "$SPORT" ] && break
  kill -0 $BROKER 2>/dev/null || { echo "the STOMP broker did not start" >&2; exit 1; }
  sleep 0.2
done
[ -n "$SPORT" ] || { echo "the STOMP broker did not answer" >&2; exit 1; }

java --add-opens java.base/java.io=ALL-UNNAMED -Dfile.encoding=UTF-8 -Dokgo.server="http://127.0.0.1:$PORT" -Dstomp.server="ws://127.0.0.1:$SPORT" -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" com.mireto.AppStart ${SCRIPT:+"$SCRIPT"}
