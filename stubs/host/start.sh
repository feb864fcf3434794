#!/usr/bin/env bash
# The start command: builds the app and the stubs, then runs stub.StartHost (the stub server plus MainActivity in
# Robolectric), which reads commands from standard input and prints the screen after each.
# Usage: bash stubs/host/start.sh [java options, e.g. -Dstub.log=true to print each API request]
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/host-classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
  -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" stub.StartHost
