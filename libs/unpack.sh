#!/bin/bash
# Unpacks each AAR: its classes into this module's classes, its res and manifest beside it for aapt.
# Classes still built against the old support library are moved onto androidx (Jetify.java).
set -e
cd "$(dirname "$0")/target"
mkdir -p classes
for a in aar/*.aar; do
  d=${a%.aar}
  [ -d $d ] && continue
  unzip -qo $a -d $d -x "jni/*" 2>/dev/null
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes -x "META-INF/*" 2>/dev/null || true
  # Kotlin finds a library's top-level functions (e.g. core-ktx's bundleOf) through its module file.
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar "META-INF/*.kotlin_module" -d classes 2>/dev/null || true
  [ -d $d/res ] && grep -rlZ '<id name' $d/res | xargs -0r sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' || true
done
java -cp "$1" ../Jetify.java classes/com/alibaba
