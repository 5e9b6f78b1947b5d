#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
# Needs: Debian's aapt (v1, "aapt 10") and android-framework-res. Input: target/aar/files-{main,all}/*.aar
# copied there by maven-dependency-plugin in phase initialize.
set -euo pipefail
export LC_ALL=C
cd "${1:?usage: android-res.sh BASEDIR}"

APP_PKG=com.pridefen.player
MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
APP_R=src/main/java/${APP_PKG//.//}/R.java        # committed, hand-written, fixed ids
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
T=${BUILD_DIR:-target}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. Unpack every AAR; put its classes.jar (+ libs/*.jar) on the class path by unpacking into
#    target/classes (app AARs) or target/test-classes (AARs only tests need, e.g. androidx.test:monitor).
rm -rf $T/aar/x && mkdir -p $T/aar/x $T/classes $T/test-classes
main_aars=()
for f in $T/aar/files-all/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d $T/aar/x/$n
  if [ -f $T/aar/files-main/$n.aar ]; then out=$T/classes; main_aars+=("$n"); else out=$T/test-classes; fi
  for j in $T/aar/x/$n/classes.jar $T/aar/x/$n/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $out; fi
  done
done
# aapt v1 predates aapt2's shorthand <id name="x"/> (androidx activity/lifecycle/savedstate use it)
grep -rlZ --include='*.xml' '<id ' $T/aar/x/*/res 2>/dev/null | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'

# 2. public.xml generated from the committed R.java: pins each app resource that src/main/res (or a library) defines to its committed id.
#    R field names have '.' replaced by '_'; recover the real names (styles like Theme.Proto.Fullscreen) from res/.
mkdir -p $T/aapt/public-res/values
grep -rhoE 'name="[^"]*\.[^"]*"' $APP_RES/values* 2>/dev/null | sed -E 's/name="(.*)"/\1/' | sort -u \
  | awk '{ k=$0; gsub(/\./,"_",k); print k, $0 }' > $T/aapt/dotted-names.txt
awk 'NR==FNR { real[$1]=$2; next }
     /public static final class [a-z]+/ { match($0,/class [a-z]+/); type=substr($0,RSTART+6,RLENGTH-6); next }
     /public static int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+;/ {
        if (type=="styleable") next
        match($0,/int [A-Za-z0-9_]+/); name=substr($0,RSTART+4,RLENGTH-4)
        match($0,/0x[0-9a-fA-F]+/); id=substr($0,RSTART,RLENGTH)
        if (name in real) name=real[name]
        printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", type, name, id }
     BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
     END { print "</resources>" }' $T/aapt/dotted-names.txt $APP_R > $T/aapt/public-all.xml
# 3. aapt: app res (and public.xml) first = highest precedence, then every AAR's res as overlays.
res_args=(-S $APP_RES)
pkgs=()
for n in "${main_aars[@]}"; do
  d=$T/aar/x/$n
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && res_args+=(-S $d/res)
  # an R class for each library that has resources or an R.txt (AAR classes.jar carries no R class)
  if [ -s $d/R.txt ] || [ -d $d/res ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
  fi
done
# 3a. Framework attrs newer than Debian's framework-res (API 29) that the libraries use (androidx.core: android:lStar,
#     API 31): compile a tiny extra "android" package (aapt -x => package id 0x01) holding just those attrs at their
#     real ids, read from android-all's android.R$attr, and pass it as a second -I.
include=(-I "$FRAMEWORK")
"$AAPT" dump resources "$FRAMEWORK" | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z_]*\):.*#\1#p' | sort -u > $T/aapt/fw-attrs.txt
res_dirs=(); for ((i=1; i<${#res_args[@]}; i+=2)); do res_dirs+=("${res_args[i]}"); done
{ grep -rhoE '(android:[A-Za-z_]+=|"android:[A-Za-z_]+")' "${res_dirs[@]}" || true; } | sed -E 's/^"?android:([A-Za-z_]+).*/\1/' | sort -u > $T/aapt/used-android-attrs.txt
missing=$(comm -23 $T/aapt/used-android-attrs.txt $T/aapt/fw-attrs.txt)
if [ -n "$missing" ]; then
  : "${ANDROID_ALL_JAR:?set ANDROID_ALL_JAR to the android-all jar}"
  javap -constants -cp "$ANDROID_ALL_JAR" 'android.R$attr' > $T/aapt/android-R-attr.txt
  ext=$T/aapt/android-ext; rm -rf $ext; mkdir -p $ext/res/values
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $ext/AndroidManifest.xml
  { echo '<resources>'
    for a in $missing; do
      v=$(sed -n "s/.* int $a = \([0-9]*\);/\1/p" $T/aapt/android-R-attr.txt)
      [ -n "$v" ] || continue   # not an attr (e.g. android:Theme in a style name)
      case $a in lStar) fmt=float ;; *) fmt="reference|color|dimension|float|integer|boolean|string|fraction" ;; esac
      printf '  <attr name="%s" format="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$a" "$fmt" "$a" "$v"
    done
    echo '</resources>'; } > $ext/res/values/attrs.xml
  if grep -q '<attr ' $ext/res/values/attrs.xml; then
    "$AAPT" package -x -f -M $ext/AndroidManifest.xml -S $ext/res -F $T/aapt/android-ext.apk
    include+=(-I $T/aapt/android-ext.apk)
  fi
fi

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf $T/aapt/r && mkdir -p $T/aapt/r $T/android
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt_pkg() { # aapt_pkg OUT_R_DIR OUT_APK SYMBOLS_DIR RES_ARGS...
  local r=$1 apk=$2 sym=$3; shift 3
  local cmd=("$AAPT" package -f --auto-add-overlay --non-constant-id --no-version-vectors
     -M $MANIFEST "$@" "${assets[@]}" "${include[@]}"
     --extra-packages "$extra" -m -J $r -F $apk --output-text-symbols $sym)
  printf '%q ' "${cmd[@]}" > $sym/command.txt; echo >> $sym/command.txt
  # libandroidfw warns once per lookup that falls through from framework-res to android-ext.apk: drop that noise
  "${cmd[@]}" 2> >(grep -v -e 'is beyond type entryCount' -e 'entry count inconsistent' >&2)
}
# pass 1 without pins: which of R.java's resources exist at all (R.txt), then pin just those
rm -rf $T/aapt/pass1 && mkdir -p $T/aapt/pass1/r
aapt_pkg $T/aapt/pass1/r $T/aapt/pass1/resources.ap_ $T/aapt/pass1 "${res_args[@]}"
awk 'NR==FNR { have[$2" "$3]=1; next }
     /<public / { match($0,/type="[^"]*"/); t=substr($0,RSTART+6,RLENGTH-7); match($0,/name="[^"]*"/); n=substr($0,RSTART+6,RLENGTH-7)
                  gsub(/\./,"_",n); if (!((t" "n) in have)) next }
     { print }' $T/aapt/pass1/R.txt $T/aapt/public-all.xml > $T/aapt/public-res/values/public.xml
# aapt v1 applies <public> before layouts' @+id are created: declare every pinned id as a values resource too
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sed -n 's#.*<public type="id" name="\([^"]*\)".*#    <item type="id" name="\1" />#p' $T/aapt/public-res/values/public.xml
  echo '</resources>'; } > $T/aapt/public-res/values/public_ids.xml

aapt_pkg $T/aapt/r $T/android/resources.ap_ $T/aapt -S $T/aapt/public-res "${res_args[@]}"

# 4. Library R classes become a source root; the app's aapt-generated R.java is discarded (the committed one is compiled)
#    but first checked: every committed id must equal the id aapt assigned.
rm -rf $T/generated-sources/aapt && mkdir -p $T/generated-sources/aapt
cp -r $T/aapt/r/. $T/generated-sources/aapt/ && rm $T/generated-sources/aapt/${APP_PKG//.//}/R.java
ids() { awk '/public static final class [a-z]+/ { match($0,/class [a-z]+/); t=substr($0,RSTART+6,RLENGTH-6) }
             /public static int [A-Za-z0-9_]+ *= *0x/ { match($0,/int [A-Za-z0-9_]+/); n=substr($0,RSTART+4,RLENGTH-4)
                match($0,/0x[0-9a-fA-F]+/); print t"."n, tolower(substr($0,RSTART,RLENGTH)) }' "$1" | sort; }
ids $APP_R > $T/aapt/ids-all-committed.txt
sed -n 's#.*<public type="\([^"]*\)" name="\([^"]*\)" id="\([^"]*\)".*#\1.\2#p' $T/aapt/public-res/values/public.xml | tr . _ | sed 's/_/./' | sort > $T/aapt/pinned.txt
join $T/aapt/ids-all-committed.txt $T/aapt/pinned.txt > $T/aapt/ids-committed.txt
ids $T/aapt/r/${APP_PKG//.//}/R.java > $T/aapt/ids-aapt.txt
bad=$(join -a1 -e MISSING -o 0,1.2,2.2 $T/aapt/ids-committed.txt $T/aapt/ids-aapt.txt | awk '$2!=$3')
if [ -n "$bad" ]; then echo "R.java ids differ from aapt's (name committed aapt):" >&2; echo "$bad" >&2; exit 1; fi
echo "aapt: $(wc -l < $T/aapt/ids-committed.txt) of $(wc -l < $T/aapt/ids-all-committed.txt) committed ids defined and matching; ${#pkgs[@]} library R classes; $T/android/resources.ap_"
