#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aar and target/aar-test, puts their
# classes where javac and surefire see them, and links the app's resources with theirs through Debian's aapt,
# which writes R.java and target/resources.ap_ (see shared notes in the README).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; x=$t/aar-x
rm -rf "$x" $t/assets; mkdir -p "$x" $t/assets $t/classes $t/test-classes $t/generated-sources/r
res=(); pkgs=()
for a in $t/aar/*.aar $t/aar-test/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar); out=$t/classes
  if [[ $a == $t/aar-test/* ]]; then [ -e $t/aar/$n.aar ] && continue; out=$t/test-classes; fi
  d=$x/$n; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qqo "$j" -d $out; done
  # the old support library lends the date picker its classes; its resources are androidx's under other names
  if [ $out = $t/classes ] && [[ $n != support-* ]] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
    [ -d "$d/assets" ] && cp -r "$d/assets/." $t/assets/
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cp -r src/main/assets/. $t/assets/
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra" \
  -F $t/resources.ap_
