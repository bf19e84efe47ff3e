package {
    public class Main {
        public function Main() {
            trace("Hello from AIR");
        }
    }
}
