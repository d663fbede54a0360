#!/bin/bash
# Links the app's resources with those of every AAR: R.java for the app, for each module package of
# the sources and for each AAR's package, and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target; src=../src/main
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
res=""; pk=""
for d in ../libs/target/aar/*/; do
  [ -d $d/res ] && res="$res -S $d/res"
  pk="$pk:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
modules=com.briverel.base:com.briverel.common:com.briverel.meeting:com.briverel.push:com.oa.work:com.oa.message:com.oa.cloud:com.oa.know:com.oa.deal:com.oa.schedule:com.oa.my:com.oa.buy:zcim.lib:zcim.kit
aapt package -f -m --auto-add-overlay --no-version-vectors -M $src/AndroidManifest.xml -S $src/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$modules$pk"
# The sources keep the app's Manifest class (its custom permission names) themselves.
rm -f $T/generated-sources/r/com/briverel/oas/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$(cd $src && pwd)/AndroidManifest.xml
android_custom_package=com.briverel.oas
P
