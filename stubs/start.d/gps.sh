# Sourced by stubs/start.sh: starts the stand-in of the serial GPS receiver (stubs/gps/gps-device.sh),
# which writes the sample track to the pseudo-terminal /tmp/rdfviewer-gps (enter it as "Port" in the
# GPS Receiver window) until the program ends, and names that port to gnu.io.
GPS_DEVICE_PORT=/tmp/rdfviewer-gps
if command -v socat >/dev/null; then
	bash stubs/gps/gps-device.sh stubs/gps/sample-track.nmea "$GPS_DEVICE_PORT" 2 $$ &
else
	echo "socat is missing: no GPS receiver at $GPS_DEVICE_PORT" >&2
fi
JAVA_OPTS="$JAVA_OPTS -Dgnu.io.rxtx.SerialPorts=$GPS_DEVICE_PORT"
