#!/bin/bash
# Runs at generate-sources (exec-maven-plugin; $1 = android-all jar, $2 = the native runtime jar). Turns the AARs that
# maven-dependency-plugin copied to target/aars/{main,test} into what javac, kotlinc and Robolectric need:
#   classes.jar + libs/*.jar -> unpacked into target/classes (main AARs) / target/test-classes (test AARs)
#   res/ -> patched for AAPT1 (below); one Debian aapt run writes the app's R.java, R.txt and
#           target/resources.ap_ (resources + assets, read by Robolectric); then an R.java per library.
# The unpacking is skipped when the same AARs were unpacked before (target/aar/.stamp).
set -euo pipefail
AA=$1; T=target; FW=/usr/share/android-framework-res/framework-res.apk
STAMP=$(ls -l $T/aars/main $T/aars/test | md5sum)
if [ "$(cat $T/aar/.stamp 2>/dev/null)" != "$STAMP" ] || [ ! -d $T/classes/androidx ]; then
rm -rf $T/aar $T/fwstub
mkdir -p $T/aar $T/fwstub/res/values $T/classes $T/test-classes
for a in $T/aars/main/*.aar $T/aars/test/*.aar; do
  d=$T/aar/$(basename $a .aar); unzip -q $a -d $d
  case $a in */test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -q -o $j -d $out; fi; done
done
rm -f $T/classes/module-info.class $T/test-classes/module-info.class
# The app's package "fonts" (target/classes/fonts) would hide the native graphics' fonts/ folder, which
# Robolectric looks up on the class path: put a copy of the fonts in test-classes, which comes first.
if [ -f "${2:-}" ]; then unzip -q -o "$2" 'fonts/*' -d $T/test-classes; fi

# AAPT1 cannot read some AAPT2-only syntax found in AAR resources; rewrite it to its AAPT1 equivalent:
#  <id name="x"/>                       -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/> (re-declares a framework attr) -> <attr name="android:x"/>
#  <dimen name="x">30%</dimen>          -> <item name="x" type="dimen">30%</item>
#  <macro name="m">v</macro> (material >= 1.8) -> v inlined at each @macro/m, definition dropped
#  "@id/x" in layouts/xml (AAPT1 wants an id declared before its first use) -> "@+id/x"
MACROS=$(cat $T/aar/*/res/values/values.xml | sed -nE 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1([<"])|\2\\1|g#p')
find $T/aar/*/res -name '*.xml' -print0 | xargs -0 sed -i -E -e "$MACROS" -e '/<macro name=/d' \
  -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g'
find $T/aar/*/res -name '*.xml' -not -path '*/values*' -print0 | xargs -0 sed -i 's#"@id/#"@+id/#g'

# framework-res.apk is API 29, but AARs use newer framework symbols (android:lStar, @android:color/system_*).
# A stub "android" package declares just the public attrs/colors that API 29 lacks, with their real
# API 35 ids read from android-all's android.R classes; it is included before framework-res.apk.
aapt dump resources $FW | sed -nE 's#.*spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+):.*#\1#p' > $T/fwstub/api29.txt
for t in attr color; do javap -cp "$AA" -constants "android.R\$$t" | sed -nE "s#.* int ([A-Za-z0-9_]+) = ([0-9]+);#$t/\1 \2#p"; done |
  awk 'NR==FNR { old[$1]; next } !($1 in old) { split($1, r, "/")
         printf (r[1] == "attr" ? "<attr name=\"%s\"/>" : "<color name=\"%s\">#0000</color>"), r[2]
         printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", r[1], r[2], $2 }' $T/fwstub/api29.txt - |
  { echo '<resources>'; cat; echo '</resources>'; } > $T/fwstub/res/values/public.xml
echo '<manifest package="android"/>' > $T/fwstub/AndroidManifest.xml
aapt package -f -x -M $T/fwstub/AndroidManifest.xml -S $T/fwstub/res -F $T/fwstub/fwstub.apk
echo "$STAMP" > $T/aar/.stamp
fi

RES=()
for d in $T/aar/*; do if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then RES+=(-S $d/res); fi; done
rm -rf $T/generated-sources/r $T/resources.ap_; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
# (aapt warns at length about the stub's type sizes differing from framework-res; show its log only on failure)
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I $T/fwstub/fwstub.apk -I $FW \
  -S src/main/res "${RES[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -m -J $T/generated-sources/r --output-text-symbols $T \
  -F $T/resources.ap_ > $T/aapt.log 2>&1 || { grep -v '^ResourceType W' $T/aapt.log; exit 1; }
# Each library's code reads its own R class: write one per library holding the symbols of its R.txt
# that the app has (as the Android Gradle plugin does), with the app's final ids from target/R.txt.
for d in $T/aar/*; do
  if [ ! -s $d/R.txt ]; then continue; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml); mkdir -p $T/generated-sources/r/${p//.//}
  awk -v p=$p 'NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; v[k] = substr($0, 4); next }
    $2 != t { printf "%s  public static final class %s {\n", t ? "  }\n" : "package " p ";\npublic final class R {\n", $2; t = $2 }
    ($2 " " $3) in v { printf "    public static %s %s = %s;\n", $1, $3, v[$2 " " $3] }
    END { print "  }\n}" }' $T/R.txt $d/R.txt > $T/generated-sources/r/${p//.//}/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector
PROPS
