#!/bin/bash
# Starts the IM server stand-in: run.sh DATA.json [--host 127.0.0.1] [--http-port N] [--msg-port N] [--file-port N]
# (build first: mvn -B -o -q compile at the root). It prints the login server's address for Config.IM_URL.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
(cd "$dir" && mvn -B -o -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile=target/classpath.txt)
exec java -cp "$dir/target/classes:$(cat "$dir/target/classpath.txt")" imserver.ImServer "$@"
