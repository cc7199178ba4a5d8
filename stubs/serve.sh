#!/usr/bin/env bash
# Starts the content server replacement (stubs/server) on port 80, runs the given command, stops the server.
cd "$(dirname "$0")/.."
java stubs/server/ContentServer.java stubs/server/content &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.2; done
"$@"
