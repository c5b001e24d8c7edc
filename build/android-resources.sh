#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes where javac and surefire
# see them, links the app's and the libraries' resources with aapt and writes Robolectric's
# test_config.properties. Run by Maven (generate-sources) from the project's root.
set -euo pipefail

T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=()
packages=()
for scope in main test; do
	[ "$scope" = main ] && out="$T/classes" || out="$T/test-classes"
	for aar in "$T"/aars/"$scope"/*.aar; do
		dir="$T/aar/$(basename "$aar" .aar)"
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -qo "$jar" -d "$out"
		done
		[ "$scope" = main ] || continue
		if [ -d "$dir/res" ]; then
			values="$dir/res/values/values.xml"
			if [ -f "$values" ]; then
				# aapt1 knows neither the <id name=""/> shorthand nor formats on android: attrs
				sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
					-e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
					-e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' "$values"
			fi
			res_args+=(-S "$dir/res")
		fi
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	-I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/generated-sources/r" --extra-packages "$extra"

# The app's own R.java is committed with its fixed ids
rm -f "$T/generated-sources/r/kr/co/quadalio/simplelens/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=kr.co.quadalio.simplelens
EOF
