#!/bin/bash
# Unpacks the AARs and the apklib that Maven copied to target/deps, and makes R with aapt.
# Run by Maven in generate-sources: bash build/prepare.sh <framework-res.apk>
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=$1
mkdir -p $T/classes $T/generated-sources/r $T/libres $T/test-classes/com/android/tools
res_args=() packages=()
for aar in $T/deps/main/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/libres/$name
	rm -rf "$dir"; mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	# support-v4's own classes.jar is empty: unzip exits 11
	[ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d $T/classes 2>/dev/null || [ $? -eq 11 ]; }
	[ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $T/deps/test/*.aar; do
	[ -e "$aar" ] || continue
	dir=$T/libres/test-$(basename "$aar" .aar)
	mkdir -p "$dir"; unzip -qo "$aar" classes.jar -d "$dir" || true
	[ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d $T/test-classes 2>/dev/null || [ $? -eq 11 ]; }
done
# ViewPagerIndicator apklib: its sources are compiled with the app, its res go to aapt
for apklib in $T/deps/main/*.apklib; do
	dir=$T/libres/vpi
	rm -rf "$dir" $T/generated-sources/vpi; mkdir -p "$dir"
	unzip -qo "$apklib" -d "$dir"
	cp -r "$dir/src" $T/generated-sources/vpi
	# a private method clashes with a hidden protected one of android-all
	sed -i 's/hasDividerBeforeChildAt/vpiHasDividerBeforeChildAt/g' $T/generated-sources/vpi/com/viewpagerindicator/IcsLinearLayout.java
	res_args+=(-S "$dir/res")
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	-I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.apk
# the app keeps its own Manifest.java (the permission constants aapt would make)
rm -f $T/generated-sources/r/com/ixrero/thea/guo/Manifest.java
cp src/main/AndroidManifest.xml $T/AndroidManifest.xml
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/$T/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.apk
android_custom_package=com.ixrero.thea.guo
PROPS
