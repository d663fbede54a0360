#!/bin/bash
# Generates the IM protocol's Java classes (protobuf lite) from src/main/proto into the folder given
# (default: app/target/generated-sources/proto), with Debian's protoc (package protobuf-compiler,
# 3.21.12). The app and stubs/im-server both run it.
set -e
cd "$(dirname "$0")"
out=$(realpath -m "${1:-target/generated-sources/proto}")
rm -rf "$out" && mkdir -p "$out"
protoc --java_out=lite:"$out" -I../src/main/proto ../src/main/proto/*.proto
