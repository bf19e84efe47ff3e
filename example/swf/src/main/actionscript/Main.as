package {
    import app.Greeter;

    public class Main {
        public function Main() {
            CONFIG::debug {
                trace("debug build");
            }
            trace(new Greeter().greet("world"));
        }
    }
}
