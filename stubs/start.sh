#!/usr/bin/env bash
# Builds the plug-in jar into target/plugins and starts the stand-in proxy (not BungeeCord itself) with
# the plug-in loaded from that jar; then type lines on standard input (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "target/test-classes:$(cat target/classpath.txt)" standin.StandInProxy target/plugins
