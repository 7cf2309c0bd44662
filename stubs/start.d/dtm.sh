# Sourced by stubs/start.sh: starts the DTM REST service stand-in (stubs.dtm.DtmRestService) on
# 127.0.0.1:18081 and makes the viewer reach the DTM REST endpoint through it as its HTTP proxy.
# The stand-in ends when the viewer (this shell's process after its exec) ends.
java -cp "$(cat "$CLASSPATH_FILE")" stubs.dtm.DtmRestService 18081 stubs/dtm/heights.txt &
dtm_service_pid=$!
(while kill -0 $$ 2>/dev/null; do sleep 2; done; kill "$dtm_service_pid" 2>/dev/null) &
JAVA_OPTS="$JAVA_OPTS -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18081"
