# Sourced by stubs/start.sh: starts the map report service stand-in (stubs.mapreport.MapReportService)
# for 006_mapreporter on 127.0.0.1:$MAPREPORT_PORT (default 18082; reports in target/mapreports),
# unless it already runs, stops it when the viewer exits, and points the plugin's client at it.
MAPREPORT_PORT="${MAPREPORT_PORT:-18082}"
if ! (exec 3<>"/dev/tcp/127.0.0.1/$MAPREPORT_PORT") 2>/dev/null; then
  mkdir -p target
  java -Dmapreport.dir=target/mapreports -cp "$(cat "$CLASSPATH_FILE")" stubs.mapreport.MapReportService \
    "$MAPREPORT_PORT" >target/mapreport-service.log 2>&1 &
  MAPREPORT_PID=$!
  # start.sh execs the viewer in this shell's process: stop the stand-in when that process ends
  (while kill -0 $$ 2>/dev/null; do sleep 2; done; kill "$MAPREPORT_PID" 2>/dev/null) >/dev/null 2>&1 &
fi
JAVA_OPTS="$JAVA_OPTS -Dmapreport.url=http://127.0.0.1:$MAPREPORT_PORT/mapreport"
