#!/usr/bin/env bash
# Starts the mainframe stand-in (stubs/) on 127.0.0.1 and an Eclipse IDE workbench with every bundle of the build.
#   ./start.sh            build what is missing, then start
#   ./start.sh --build    build everything again first
# RUN_DIR (default run/) holds the workbench configuration, workspace and the stand-in's data; STUB_PORT overrides the stand-in's port.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$(pwd)
RUN_DIR=${RUN_DIR:-$ROOT/run}
mkdir -p "$RUN_DIR"
RUN_DIR=$(cd "$RUN_DIR" && pwd)

modules=$(sed -n 's#.*<module>\(.*\)</module>.*#\1#p' pom.xml)
missing=0
for m in $modules; do
  ls "$m"/target/*.jar >/dev/null 2>&1 || [ -d "$m/target/plugins" ] || missing=1
done
if [ "${1:-}" = "--build" ] || [ $missing = 1 ] || [ ! -f stubs/target/classpath.txt ]; then
  mvn -B -q -DskipTests install
fi
PLUGINS=$ROOT/platform/target/plugins
python3 platform/osgi_fixup.py "$PLUGINS" >/dev/null

bundles=()
for m in $modules; do
  [ -f "$m/src/main/bundle/MANIFEST.MF" ] || continue
  for j in "$m"/target/*.jar; do bundles+=("$ROOT/$j"); done
done
python3 platform/mkconfig.py "$PLUGINS" "$RUN_DIR/configuration" "${bundles[@]}"
printf 'org.eclipse.ui/defaultPerspectiveId=com.ca.testingtools.perspective\norg.eclipse.ui/showIntro=false\n' > "$RUN_DIR/plugin_customization.ini"

# the stand-in works on a copy of its data files, so that what a run changes stays in the run folder
[ -d "$RUN_DIR/stubdata" ] || cp -r stubs/data "$RUN_DIR/stubdata"
STUB_OPTS=("-Dstub.data=$RUN_DIR/stubdata")
[ -n "${STUB_PORT:-}" ] && STUB_OPTS+=("-Dstub.port=$STUB_PORT")
java "${STUB_OPTS[@]}" -cp "$ROOT/stubs/target/classes:$(cat stubs/target/classpath.txt)" mainframe.stub.MainframeStub "$ROOT/stubs" &
STUB_PID=$!
trap 'kill $STUB_PID 2>/dev/null' EXIT

# the workbench runs in the run folder: files the parts write to the working directory stay there
cd "$RUN_DIR"
# the Equinox launcher shuts the framework down and exits with the workbench's exit code;
# exit code 23 (restart) and 24 (relaunch, File > Restart) are the workbench asking to be started again:
# without the native launcher the arguments it writes for 24 are only printed, so both start it the same way
rc=23
while [ $rc = 23 ] || [ $rc = 24 ]; do
  rc=0
  java -Xmx1g -Dosgi.requiredJavaVersion=17 -Dosgi.framework="file:$(ls "$PLUGINS"/org.eclipse.osgi-*.jar)" \
    -jar "$PLUGINS"/org.eclipse.equinox.launcher-*.jar -install "$PLUGINS" -product org.eclipse.platform.ide \
    -configuration "$RUN_DIR/configuration" -data "$RUN_DIR/data" \
    -pluginCustomization "$RUN_DIR/plugin_customization.ini" -clean -clearPersistedState -consoleLog || rc=$?
done
exit $rc
