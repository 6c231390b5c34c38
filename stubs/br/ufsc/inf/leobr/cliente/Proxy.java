package br.ufsc.inf.leobr.cliente;

import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import servidor.ServidorRelay;

/**
 * Stand-in for the multiplayer library's proxy (the library is not served by any registry). It
 * talks to servidor.ServidorRelay over a socket, one Object[] message at a time, and delivers the
 * server's messages to every listener on the connection's own thread, in order.
 */
public class Proxy {

    private static Proxy instancia;
    private List<OuvidorProxy> ouvintes = new ArrayList<OuvidorProxy>();
    private volatile Socket socket;
    private volatile boolean jogando = false;
    private ObjectOutputStream saida;
    private String[] nomes;

    public static synchronized Proxy getInstance() {
        if (instancia == null) {
            instancia = new Proxy();
        }
        return instancia;
    }

    public void addOuvinte(OuvidorProxy ouvinte) {
        ouvintes.add(ouvinte);
    }

    /**
     * servidor is "host" for the server's default port, or "host:porta".
     */
    public void conectar(String servidor, String nome) throws JahConectadoException, NaoPossivelConectarException {
        if (socket != null) {
            throw new JahConectadoException();
        }
        String[] partes = servidor.split(":");
        try {
            Socket s = new Socket(partes[0], partes.length > 1 ? Integer.parseInt(partes[1]) : ServidorRelay.PORTA);
            saida = new ObjectOutputStream(s.getOutputStream());
            saida.flush();
            ObjectInputStream entrada = new ObjectInputStream(s.getInputStream());
            socket = s;
            ServidorRelay.enviar(saida, "CONECTAR", nome);
            new Thread(() -> ouvir(s, entrada)).start();
        } catch (IOException | NumberFormatException e) {
            throw new NaoPossivelConectarException();
        }
    }

    public void desconectar() throws NaoConectadoException {
        Socket s = socket;
        if (s == null) {
            throw new NaoConectadoException();
        }
        socket = null;
        jogando = false;
        try {
            s.close();
        } catch (IOException e) {
        }
    }

    public void iniciarPartida(Integer jogadores) throws NaoConectadoException {
        if (socket == null) {
            throw new NaoConectadoException();
        }
        ServidorRelay.enviar(saida, "INICIAR", jogadores);
    }

    public String obterNomeAdversario(Integer posicao) {
        return nomes[posicao - 1];
    }

    public void enviaJogada(Jogada jogada) throws NaoJogandoException {
        if (!jogando) {
            throw new NaoJogandoException();
        }
        ServidorRelay.enviar(saida, "JOGADA", jogada);
    }

    public void finalizarPartida() throws NaoJogandoException, NaoConectadoException {
        if (socket == null) {
            throw new NaoConectadoException();
        }
        if (!jogando) {
            throw new NaoJogandoException();
        }
        jogando = false;
        ServidorRelay.enviar(saida, "FINALIZAR");
    }

    private void ouvir(Socket s, ObjectInputStream entrada) {
        try {
            while (true) {
                Object[] mensagem = (Object[]) entrada.readObject();
                for (OuvidorProxy ouvinte : ouvintes) {
                    switch ((String) mensagem[0]) {
                        case "INICIAR":
                            nomes = (String[]) mensagem[2];
                            jogando = true;
                            ouvinte.iniciarNovaPartida((Integer) mensagem[1]);
                            break;
                        case "NAO_INICIADA":
                            ouvinte.tratarPartidaNaoIniciada((String) mensagem[1]);
                            break;
                        case "JOGADA":
                            ouvinte.receberJogada((Jogada) mensagem[1]);
                            break;
                        case "ERRO":
                            jogando = false;
                            ouvinte.finalizarPartidaComErro((String) mensagem[1]);
                            break;
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            if (socket == s) {
                socket = null;
                jogando = false;
                for (OuvidorProxy ouvinte : ouvintes) {
                    ouvinte.tratarConexaoPerdida();
                }
            }
        }
    }
}
