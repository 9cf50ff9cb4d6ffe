#!/usr/bin/env bash
# Maven runs this in generate-sources (args: local repository, Maven home). androidx POMs don't resolve under Maven,
# so it fetches the pinned androidx closure below without dependencies, unpacks the classes into target/classes,
# makes R for the app and each library with aapt, and points Robolectric at the manifest and resources.
set -euo pipefail
t=$PWD/target stamp=$PWD/target/androidx.stamp
[ -f "$stamp" ] && [ -z "$(find pom.xml "$0" src/main/AndroidManifest.xml src/main/res -newer "$stamp")" ] && exit 0
LIBS="activity/activity:1.9.3 activity/activity-compose:1.9.3 activity/activity-ktx:1.9.3
annotation/annotation-experimental:1.5.0 annotation/annotation-jvm:1.9.1:jar arch.core/core-common:2.2.0:jar
arch.core/core-runtime:2.2.0 autofill/autofill:1.0.0 collection/collection-jvm:1.5.0:jar collection/collection-ktx:1.4.2:jar
compose.animation/animation-android:1.7.6 compose.animation/animation-core-android:1.7.6
compose.foundation/foundation-android:1.7.6 compose.foundation/foundation-layout-android:1.7.6
compose.material/material-icons-core-android:1.7.6 compose.material/material-icons-extended-android:1.7.6
compose.material/material-ripple-android:1.7.6 compose.material3/material3-android:1.3.1
compose.runtime/runtime-android:1.7.6 compose.runtime/runtime-saveable-android:1.7.6 compose.ui/ui-android:1.7.6
compose.ui/ui-geometry-android:1.7.6 compose.ui/ui-graphics-android:1.7.6 compose.ui/ui-test-android:1.7.6
compose.ui/ui-test-junit4-android:1.7.6 compose.ui/ui-text-android:1.7.6 compose.ui/ui-unit-android:1.7.6
compose.ui/ui-util-android:1.7.6 concurrent/concurrent-futures:1.2.0:jar concurrent/concurrent-futures-ktx:1.2.0:jar
core/core:1.13.1 core/core-ktx:1.13.1 customview/customview-poolingcontainer:1.0.0 emoji2/emoji2:1.3.0
graphics/graphics-path:1.0.1 interpolator/interpolator:1.0.0 lifecycle/lifecycle-common-java8:2.8.7:jar
lifecycle/lifecycle-common-jvm:2.8.7:jar lifecycle/lifecycle-livedata-core:2.8.7 lifecycle/lifecycle-process:2.8.7
lifecycle/lifecycle-runtime-android:2.8.7 lifecycle/lifecycle-runtime-compose-android:2.8.7
lifecycle/lifecycle-runtime-ktx-android:2.8.7 lifecycle/lifecycle-viewmodel-android:2.8.7
lifecycle/lifecycle-viewmodel-compose-android:2.8.7 lifecycle/lifecycle-viewmodel-ktx:2.8.7
lifecycle/lifecycle-viewmodel-savedstate:2.8.7 navigation/navigation-common:2.8.5 navigation/navigation-common-ktx:2.8.5
navigation/navigation-compose:2.8.5 navigation/navigation-runtime:2.8.5 navigation/navigation-runtime-ktx:2.8.5
profileinstaller/profileinstaller:1.3.1 room/room-common-jvm:2.8.5:jar room/room-ktx:2.8.5
room/room-runtime-android:2.8.5 savedstate/savedstate:1.2.1 savedstate/savedstate-ktx:1.2.1 sqlite/sqlite-android:2.6.2
sqlite/sqlite-framework-android:2.6.2 startup/startup-runtime:1.1.1 test/core:1.7.0 test/monitor:1.8.0 test/runner:1.7.0
test.espresso/espresso-core:3.7.0 test.espresso/espresso-idling-resource:3.7.0 test.ext/junit:1.3.0
test.services/storage:1.6.0 tracing/tracing:1.1.0 versionedparcelable/versionedparcelable:1.1.1"
rm -rf "$t/androidx" && mkdir -p "$t/androidx/aar" "$t/classes" "$t/test-classes/com/android/tools" && cd "$t/androidx" && mkdir gen
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
  for l in $LIBS; do IFS=/: read -r g a v type <<<"$l"
    echo "<dependency><groupId>androidx.$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${type:-aar}</type>"
    echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'; done
  echo '</dependencies></project>'; } > pom.xml
"$2/bin/mvn" -q -B -Dmaven.repo.local="$1" dependency:copy-dependencies -DoutputDirectory=lib
res=() pkgs=()
for f in lib/*; do
  n=$(basename "${f%.*}")
  if [[ $f == *.jar ]]; then unzip -qo "$f" -d "$t/classes"; continue; fi
  unzip -qo "$f" -d "aar/$n"
  for j in aar/"$n"/classes.jar aar/"$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  [ -d "aar/$n/res" ] && res+=(-S "aar/$n/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)")
done
# aapt v1 knows neither <id name=".."/> nor android:lStar (API 31)
sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/android:lStar/d' aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay --no-crunch -I /usr/share/android-framework-res/framework-res.apk \
  -M "$t/../src/main/AndroidManifest.xml" -S "$t/../src/main/res" "${res[@]}" -J gen -F "$t/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
sed -i 's/^\(.*int ColorStateListItem_\)lStar\(.*\)$/&\n\1android_lStar\2/' $(find gen -name R.java)
javac -nowarn -d "$t/classes" $(find gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dortenia.app\n' \
  "$t/../src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
touch "$stamp"
