package servidor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multiplayer library's relay server (the real one can't be had). It starts a
 * match among the free players when one asks, and relays each move to the others of its match.
 * Start: java -cp target/classes servidor.ServidorRelay [porta]
 */
public class ServidorRelay {

    public static final int PORTA = 9876;
    private static List<Cliente> clientes = new ArrayList<Cliente>();

    public static void main(String[] args) throws IOException {
        ServerSocket servidor = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : PORTA);
        System.out.println("ServidorRelay na porta " + servidor.getLocalPort());
        while (true) {
            new Cliente(servidor.accept()).start();
        }
    }

    private static class Cliente extends Thread {
        private Socket socket;
        private ObjectOutputStream saida;
        private String nome;
        private List<Cliente> partida;

        Cliente(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                saida = new ObjectOutputStream(s.getOutputStream());
                saida.flush();
                ObjectInputStream entrada = new ObjectInputStream(s.getInputStream());
                while (true) {
                    tratar((Object[]) entrada.readObject());
                }
            } catch (IOException | ClassNotFoundException e) {
            }
            synchronized (clientes) {
                clientes.remove(this);
                if (partida != null) {
                    partida.remove(this);
                    for (Cliente outro : partida) {
                        outro.partida = null;
                        enviar(outro.saida, "ERRO", "O jogador " + nome + " saiu da partida.");
                    }
                }
            }
        }

        private void tratar(Object[] mensagem) {
            synchronized (clientes) {
                switch ((String) mensagem[0]) {
                    case "CONECTAR":
                        nome = (String) mensagem[1];
                        clientes.add(this);
                        break;
                    case "INICIAR":
                        iniciar((Integer) mensagem[1]);
                        break;
                    case "JOGADA":
                        for (int i = 0; partida != null && i < partida.size(); i++) {
                            if (partida.get(i) != this) {
                                enviar(partida.get(i).saida, mensagem);
                            }
                        }
                        break;
                    case "FINALIZAR":
                        if (partida != null) {
                            partida.remove(this);
                            partida = null;
                        }
                        break;
                }
            }
        }

        /**
         * The one who asks is position 1; the other free players follow in the order they came.
         */
        private void iniciar(int jogadores) {
            List<Cliente> nova = new ArrayList<Cliente>();
            nova.add(this);
            for (Cliente outro : clientes) {
                if (outro != this && outro.partida == null && nova.size() < jogadores) {
                    nova.add(outro);
                }
            }
            if (partida != null || nova.size() < jogadores) {
                enviar(saida, "NAO_INICIADA", "Não há jogadores livres suficientes.");
                return;
            }
            String[] nomes = new String[jogadores];
            for (int i = 0; i < jogadores; i++) {
                nomes[i] = nova.get(i).nome;
            }
            for (int i = 0; i < jogadores; i++) {
                nova.get(i).partida = nova;
                enviar(nova.get(i).saida, "INICIAR", i + 1, nomes);
            }
        }
    }

    /**
     * Writes one message, then resets, so an object sent again goes as it is now and not as a
     * back-reference. A failed write is left to the reading side, which sees the connection end.
     */
    public static void enviar(ObjectOutputStream saida, Object... mensagem) {
        synchronized (saida) {
            try {
                saida.writeObject(mensagem);
                saida.reset();
                saida.flush();
            } catch (IOException e) {
            }
        }
    }
}
