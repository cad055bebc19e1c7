#!/usr/bin/env bash
# Android build step, run by Maven (exec-maven-plugin).
#   main BUILD_DIR FRAMEWORK_RES: unpacks the runtime AARs listed in BUILD_DIR/aars-main.txt
#       (classes into BUILD_DIR/classes), then links src/main/res with every AAR's res through Debian's aapt into
#       BUILD_DIR/resources.ap_ and writes R.java for the app and each library package.
#   test BUILD_DIR: unpacks the test-only AARs of BUILD_DIR/aars-test.txt into BUILD_DIR/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
mode=$1
target=$2
list=$target/aars-$mode.txt
dest=$target/aars/$mode
classes=$target/classes
[ "$mode" = test ] && classes=$target/test-classes

aars=$(tr ':' '\n' < "$list" | sed '/^$/d')
if [ "$mode" = test ]; then
    aars=$(grep -vxF -f <(tr ':' '\n' < $target/aars-main.txt) <<< "$aars" || true)
fi

# Unpack again only when the list changed.
if [ ! -f "$dest.list" ] || [ "$(cat "$dest.list")" != "$aars" ]; then
    rm -rf "$dest"
    mkdir -p "$dest" "$classes"
    i=0
    while read -r aar; do
        [ -n "$aar" ] || continue
        i=$((i + 1))
        dir=$dest/$(printf %03d $i)-$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$classes"
        done
        # aapt v1 does not know the <id name="x"/> shorthand.
        if [ -d "$dir/res/values" ]; then
            sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' "$dir"/res/values*/*.xml
        fi
    done <<< "$aars"
    echo "$aars" > "$dest.list"
fi

[ "$mode" = main ] || exit 0

args=()
packages=()
for dir in "$dest"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    "${assets[@]}" -I "$3" -J $target/generated-sources/r --extra-packages "$extra" -F $target/resources.ap_
