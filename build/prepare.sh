#!/usr/bin/env bash
# Run by Maven at generate-sources (see pom.xml). Android's build, done by hand:
# 1. unpacks each AAR in target/aars: its classes into target/classes, its res/ for aapt;
# 2. links the app's and the AARs' resources with Debian's aapt into the R classes and
#    target/app.ap_ (read by Robolectric through com/android/tools/test_config.properties);
# 3. writes the view bindings of the app's layouts (build/GenBindings.java).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.zenvetia.yiyunguess
R_PACKAGES=com.zenvetia.yiyunguess.app_yiyun_native:com.zenvetia.module.core:com.zenvetia.calligraphy

mkdir -p $T/classes $T/aar-res
extra_packages=$R_PACKAGES
res_args=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d $T/classes
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 reads neither <id name=""/>, a format on an android: attr, nor android:lStar (API 31).
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[a-z|]+" name="(android:[A-Za-z]+)"\s*/>#<attr name="\1"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      extra_packages="$extra_packages:$pkg"
    fi
  fi
done

# Ids that the AARs' layouts use before defining them.
mkdir -p $T/extra-ids/values
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' $T/aar-res/*/res/layout* 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > $T/extra-ids/values/ids.xml

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -S $T/extra-ids "${assets[@]}" -I $FRAMEWORK \
  --extra-packages "$extra_packages" -J $T/generated-sources/r -F $T/app.ap_
# The AARs' code reads ColorStateListItem_android_lStar: it stands for lStar.
find $T/generated-sources/r -name R.java -exec sed -i -E \
  's/^(\s*)public static (final )?int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' {} +

rm -rf $T/generated-sources/binding
java build/GenBindings.java src/main/res $T/generated-sources/binding \
  com.zenvetia.yiyunguess.app_yiyun_native.databinding com.zenvetia.module.core.databinding
