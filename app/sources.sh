#!/bin/bash
# Copies the app's sources into target/java, leaving out each path that ../out-of-build.txt lists.
set -e
cd "$(dirname "$0")"
rm -rf target/java && mkdir -p target && cp -r ../src/main/java target/java
sed -e 's/#.*//' -e 's/[[:space:]]*$//' ../out-of-build.txt | grep -v '^$' | sed 's#^src/main/java/##' | (cd target/java && xargs -r rm -f)
